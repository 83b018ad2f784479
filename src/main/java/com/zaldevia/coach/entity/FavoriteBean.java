package com.zaldevia.coach.entity;

/**
 * Holds one int favorite flag, which reads 0 until set.
 */
public class FavoriteBean {

    private int isFav;

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }
}

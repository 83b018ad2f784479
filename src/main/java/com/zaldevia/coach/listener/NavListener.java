/*
 * Callback contract for two navigation clicks: a back click and a right-side click.
 */
package com.zaldevia.coach.listener;

public interface NavListener {

    public void onClickBack();

    public void onClickRight();

}

package com.dalvinor.android.options;

/**
 * Where the masked part of a string sits.
 */
public enum GB_Alignment {
	GB_AlignmentCenter
}

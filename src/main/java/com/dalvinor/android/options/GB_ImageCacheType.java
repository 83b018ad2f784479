package com.dalvinor.android.options;

/**
 * Where a loaded image is kept: All keeps it in memory and on disk.
 */
public enum GB_ImageCacheType {
	GB_ImageCacheTypeAll
}

/*
 * Callback that receives the zero-based adapter position of a tapped grid cell.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

/**
 * Told which photo of the grid was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClicked(int position);
}

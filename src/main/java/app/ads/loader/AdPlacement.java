package app.ads.loader;

/**
 * Ad placements; RemoteConfig keeps an ad unit id for each, by ordinal.
 */
public enum AdPlacement {
    /**
     * Ordinals index R.array.ad_unit_ids, so reordering here changes which id each placement gets.
     */
    Native_Theme_Apply
}

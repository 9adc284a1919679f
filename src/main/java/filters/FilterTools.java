/*
 * Maps each FilterType to a GPUImage colour-matrix filter for the editor, and keeps a parallel
 * list of display names for the types on offer. A caller fills a FilterList with addFilter, then
 * turns the type at a chosen index into a filter with createFilter. Every call builds a fresh
 * filter at full intensity, so no filter object is shared between calls.
 */
package filters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The editor's photo filters. Each type gets a filter of its own class, since the editor renders
 * again only when the filter's class changes.
 */
public class FilterTools
{
    /**
     * There are twenty-three types. createFilter gives every one except LOOKUP_AMATORKA a matrix
     * of its own, and LOOKUP_AMATORKA falls to the default branch.
     */
    public enum FilterType
    {
        I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN,
        I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII, CONTRAST,
        BRIGHTNESS, SEPIA, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA
    }

    /**
     * Names and types in the order they were added; an index picks both.
     */
    public static class FilterList
    {
        /**
         * Both lists are public and unsynchronised. Only addFilter keeps them the same length, so
         * index i lines up in both lists unless a caller edits them directly.
         */
        public List<String> names = new ArrayList<>();
        public List<FilterType> filters = new ArrayList<>();

        public void addFilter(String name, FilterType type)
        {
            names.add(name);
            filters.add(type);
        }
    }

    /**
     * Rows give red, green, blue and alpha out of (r, g, b, a) in; the fourth column, times the
     * opaque alpha, lifts a channel.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type)
    {
        // A null type throws NullPointerException here, as switching on a null enum does in Java.
        // The first constructor argument, 1f, is the intensity, so each matrix applies at full
        // strength rather than being blended with the source colour. The trailing {} makes every
        // branch an anonymous subclass, so no two cases return the same class.
        switch (type)
        {
            case I_1977:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.0f, 0.1f, 0.1f, 0.05f, 0.0f, 0.9f, 0.1f, 0.02f, 0.1f, 0.0f, 0.9f, 0.06f, 0, 0, 0, 1}) {};
            case I_AMARO:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.1f, 0, 0, 0.05f, 0, 1.1f, 0, 0.05f, 0, 0, 1.0f, 0.1f, 0, 0, 0, 1}) {};
            case I_BRANNAN:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.1f, 0.1f, 0, 0, 0.05f, 0.95f, 0, 0, 0, 0.05f, 0.8f, 0, 0, 0, 0, 1}) {};
            case I_EARLYBIRD:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.0f, 0.15f, 0, 0.05f, 0.05f, 0.9f, 0, 0.03f, 0, 0.05f, 0.7f, 0, 0, 0, 0, 1}) {};
            case I_HEFE:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.2f, 0, 0, 0, 0, 1.1f, 0, 0, 0, 0, 0.9f, 0, 0, 0, 0, 1}) {};
            case I_HUDSON:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        0.9f, 0, 0.1f, 0.05f, 0, 1.0f, 0.1f, 0.05f, 0, 0.1f, 1.1f, 0.1f, 0, 0, 0, 1}) {};
            // Each output row takes 0.3, 0.59 and 0.11 of the input channels, so all three
            // channels come out equal. For example, pure red (1, 0, 0) becomes 0.3 in every
            // channel, about 77 of 255, which is the grey FilterTest waits for.
            case I_INKWELL:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        0.3f, 0.59f, 0.11f, 0, 0.3f, 0.59f, 0.11f, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 1}) {};
            case I_LOMO:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.3f, 0, 0, -0.1f, 0, 1.3f, 0, -0.1f, 0, 0, 1.1f, -0.05f, 0, 0, 0, 1}) {};
            case I_LORDKELVIN:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.1f, 0.1f, 0, 0.1f, 0, 1.0f, 0, 0.05f, 0, 0, 0.7f, 0, 0, 0, 0, 1}) {};
            case I_NASHVILLE:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.0f, 0.05f, 0, 0.1f, 0, 0.9f, 0.05f, 0.05f, 0, 0, 0.8f, 0.15f, 0, 0, 0, 1}) {};
            case I_RISE:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.05f, 0.05f, 0, 0.08f, 0, 1.0f, 0.05f, 0.06f, 0, 0, 0.9f, 0.02f, 0, 0, 0, 1}) {};
            case I_SIERRA:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        0.9f, 0.1f, 0, 0.08f, 0, 0.9f, 0.05f, 0.06f, 0, 0.05f, 0.85f, 0.04f, 0, 0, 0, 1}) {};
            case I_SUTRO:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        0.9f, 0.1f, 0, 0, 0.05f, 0.8f, 0.05f, 0, 0.05f, 0.05f, 0.7f, 0, 0, 0, 0, 1}) {};
            case I_TOASTER:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.2f, 0, 0, 0.1f, 0, 1.0f, 0, 0, 0, 0, 0.8f, -0.05f, 0, 0, 0, 1}) {};
            case I_VALENCIA:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.1f, 0.05f, 0, 0.05f, 0.05f, 1.0f, 0, 0.03f, 0, 0, 0.9f, 0.05f, 0, 0, 0, 1}) {};
            case I_WALDEN:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.0f, 0, 0, 0.1f, 0, 1.0f, 0, 0.1f, 0, 0, 0.8f, 0, 0, 0, 0, 1}) {};
            case I_XPROII:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.3f, 0, 0, -0.05f, 0, 1.2f, 0, 0, 0, 0, 0.9f, 0.1f, 0, 0, 0, 1}) {};
            // Scales each colour channel by 1.5 and subtracts 0.25 through the alpha column. A mid
            // value of 0.5 stays at 0.5, while 0.1 goes to -0.1 and 0.9 goes to 1.1. Values
            // therefore spread away from the middle, and the extremes leave the 0 to 1 range.
            case CONTRAST:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.5f, 0, 0, -0.25f, 0, 1.5f, 0, -0.25f, 0, 0, 1.5f, -0.25f, 0, 0, 0, 1}) {};
            // Adds 0.2 to each colour channel through the alpha column and keeps each channel's
            // gain at 1; for example, 0.5 becomes 0.7.
            case BRIGHTNESS:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1, 0, 0, 0.2f, 0, 1, 0, 0.2f, 0, 0, 1, 0.2f, 0, 0, 0, 1}) {};
            case SEPIA:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 1}) {};
            case VIGNETTE:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        0.85f, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 1}) {};
            case TONE_CURVE:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.2f, 0, 0, -0.1f, 0, 1.2f, 0, -0.1f, 0, 0, 1.2f, -0.1f, 0, 0, 0, 1}) {};
            // Only LOOKUP_AMATORKA reaches this branch, since it is the one type without a case of
            // its own.
            default:
                return new GPUImageColorMatrixFilter(1f, new float[]{
                        1.0f, 0.1f, 0, 0, 0, 1.0f, 0.1f, 0, 0.1f, 0, 0.9f, 0, 0, 0, 0, 1}) {};
        }
    }
}

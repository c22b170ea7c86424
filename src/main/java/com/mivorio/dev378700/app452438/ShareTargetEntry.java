/*
 * Pairs a ResolveInfo with a float weight and orders entries by weight, highest first.
 */
package com.mivorio.dev378700.app452438;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class ShareTargetEntry implements Comparable {
    final ActivityChooserModel ranker;
    public final ResolveInfo resolveInfo;
    /**
     * Public and mutable; changing it while the entry sits in a sorted or hashed collection
     * changes its order and hash.
     */
    public float weight;

    public ShareTargetEntry(ActivityChooserModel ranker, ResolveInfo resolveInfo) {
        this.ranker = ranker;
        this.resolveInfo = resolveInfo;
    }

    public final int compareTo(Object another) {
        // For non-negative weights, the int bit patterns order the same way as the floats.
        // Example: this weight 2.0 and other weight 1.0 give 0x3F800000 minus 0x40000000, a
        // negative value, so the 2.0 entry sorts first.
        return Float.floatToIntBits(((ShareTargetEntry) another).weight) - Float.floatToIntBits(this.weight);
    }

    /**
     * Equality and hashCode use only the weight, not resolveInfo or ranker, so two entries with
     * the same weight are equal.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ShareTargetEntry other = (ShareTargetEntry) obj;
            if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        return Float.floatToIntBits(weight) + 31;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("resolveInfo:").append(resolveInfo.toString());
        // new BigDecimal(weight) prints the exact binary value, so 0.1f shows as
        // 0.100000001490116119384765625.
        builder.append("; weight:").append(new BigDecimal(weight));
        builder.append("]");
        return builder.toString();
    }
}

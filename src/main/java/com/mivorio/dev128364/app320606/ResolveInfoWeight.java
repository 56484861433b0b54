/*
 * Pairs a ResolveInfo with a mutable float weight so such entries can be sorted by weight.
 * compareTo, equals and hashCode read only the weight's bit pattern.
 */
package com.mivorio.dev128364.app320606;

import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;

import java.math.BigDecimal;

/**
 * DTO com operador de comparação por peso
 *
 */
public final class ResolveInfoWeight implements Comparable {

    public final ResolveInfo resolveInfo;

    public float weight;

    final DataSetObservable owner;

    public ResolveInfoWeight(
            DataSetObservable owner,
            ResolveInfo resolveInfo) {
        this.owner = owner;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public int compareTo(Object another) {
        // Subtracts this weight's bits from the other's, giving descending order for non-negative
        // weights. Comparing 1.0 with 2.0 yields 0x40000000 minus 0x3F800000, which is positive,
        // so 1.0 sorts after 2.0.
        return Float.floatToIntBits(((ResolveInfoWeight) another).weight) - Float.floatToIntBits(this.weight);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ResolveInfoWeight other = (ResolveInfoWeight) obj;
        // Comparing bit patterns treats NaN as equal to itself and 0.0 as different from -0.0.
        if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(weight);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("resolveInfo:").append(resolveInfo.toString());
        // BigDecimal prints the weight's exact binary value, so 0.1f shows as
        // 0.100000001490116119384765625.
        builder.append("; weight:").append(new BigDecimal(weight));
        builder.append("]");
        return builder.toString();
    }
}

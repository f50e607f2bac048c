/*
 * Wraps a ResolveInfo with a mutable weight used for sorting. Equality, hash and order all use
 * only the weight, so two entries of equal weight are equal whatever their resolveInfo.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

/**
 * Pairs a resolveInfo with a weight; instances order by descending weight.
 */
public final class WeightedResolveInfo implements Comparable {
   public final ResolveInfo resolveInfo;
   public float weight;
   final ActivityChooserModel owner;

   public WeightedResolveInfo(final ActivityChooserModel model, final ResolveInfo ri) {
      this.owner = model;
      this.resolveInfo = ri;
   }

   @Override
   public int compareTo(final Object obj) {
      // For non-negative weights the bit patterns rise with the value, so larger weights sort
      // first. Example: with this weight 1.0f and the other 2.0f, 0x40000000 - 0x3F800000 is
      // positive.
      return Float.floatToIntBits(((WeightedResolveInfo) obj).weight) - Float.floatToIntBits(weight);
   }

   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }

      if (obj == null) {
         return false;
      } else if (this.getClass() != obj.getClass()) {
         return false;
      } else {
         final WeightedResolveInfo other = (WeightedResolveInfo) obj;
         if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
            return false;
         }
         return true;
      }
   }

   @Override
   public int hashCode() {
      return Float.floatToIntBits(weight) + 31;
   }

   @Override
   public String toString() {
      final StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("[");
      stringBuilder.append("resolveInfo:").append(resolveInfo.toString());
      // BigDecimal prints the float's exact binary value, so 0.1f shows as
      // 0.100000001490116119384765625.
      stringBuilder.append("; weight:").append(new BigDecimal(weight));
      stringBuilder.append("]");
      return stringBuilder.toString();
   }
}

/*
 * Immutable value pairing a component name with a long time and a float weight, with value-based
 * equality so instances can act as map keys or set members. The String constructor parses a
 * flattened component string through ComponentName.unflattenFromString and then delegates to the
 * main constructor. equals and hashCode agree: both use the activity (null-safe), the time and the
 * weight's raw float bits.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityTimeWeight {
	public final ComponentName activity;
	public final long time;
	public final float weight;

	public ActivityTimeWeight(ComponentName activity, long time, float weight) {
		this.activity = activity;
		this.time = time;
		this.weight = weight;
	}

	public ActivityTimeWeight(String pkg, long time, float weight) {
		// unflattenFromString returns null for a string with no slash, so activity can be null,
		// and equals and hashCode both allow for that.
		this(ComponentName.unflattenFromString(pkg), time, weight);
	}

	@Override
	public final boolean equals(Object obj) {
		boolean z = true;
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ActivityTimeWeight other = (ActivityTimeWeight) obj;
		if (this.activity == null) {
			if (other.activity != null) {
				return false;
			}
		} else if (!this.activity.equals(other.activity)) {
			return false;
		}
		if (this.time != other.time) {
			z = false;
		} else if (Float.floatToIntBits(this.weight) != Float.floatToIntBits(other.weight)) {
			z = false;
		}
		return z;
	}

	@Override
	public final int hashCode() {
		int result;
		if (this.activity == null) {
			result = 0;
		} else {
			result = this.activity.hashCode();
		}
		// The time is folded by XOR of its high and low 32 bits, so both halves affect the hash.
		return ((((result + 31) * 31) + ((int) (this.time ^ (this.time >>> 32)))) * 31) + Float.floatToIntBits(this.weight);
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append("; activity:").append(this.activity);
		builder.append("; time:").append(this.time);
		// Widening to double and using BigDecimal prints the exact binary value, so a weight of
		// 0.1f shows as 0.100000001490116119384765625.
		builder.append("; weight:").append(new BigDecimal((double) this.weight));
		builder.append("]");
		return builder.toString();
	}
}

/*
 * Immutable value that pairs an activity component with the time it was chosen and a weight for
 * that choice. Either constructor sets the three fields, and the string form is parsed with
 * ComponentName.unflattenFromString. Equality, hashing and the text form are all built from the
 * same three fields.
 */
package com.mivorio.dev378700.app452438;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityTimeWeight
{
	/**
     * Component comprising this weight.
     */
	public final ComponentName	componentName;

	/**
     * Choice time.
     */
	public final long			time;

	/**
     * Component weight.
     */
	public final float			weight;

	/**
     * @param componentName the component
     * @param time choice time
     * @param weight weight of the choice
     */
	public ActivityTimeWeight(ComponentName componentName, long time, float weight)
	{
		this.componentName = componentName;
		this.time = time;
		this.weight = weight;
	}

	/**
     * @param componentString string representation of the component 
     * @param time choice time
     * @param weight weight of the choice
     */
	public ActivityTimeWeight(String componentString, long time, float weight)
	{
		// unflattenFromString returns null for a string it cannot parse, so componentName may be
		// null; equals and hashCode both handle that case.
		this(ComponentName.unflattenFromString(componentString), time, weight);
	}

	@Override
	public final boolean equals(Object object)
	{
		final boolean result;
		if (this == object)
			result = true;
		else if (object == null)
			result = false;
		else if (getClass() != object.getClass())
			result = false;
		else
		{
			final ActivityTimeWeight other = (ActivityTimeWeight) object;
			// Two null components count as equal, and a null component never equals a non-null
			// one.
			if (componentName == null)
			{
				if (other.componentName != null)
					return false;
			}
			else if (!componentName.equals(other.componentName))
				return false;
			// Weights are compared by their bit patterns, so NaN equals NaN, while 0.0f and -0.0f
			// differ; this matches how hashCode mixes in the same bits.
			if (time != other.time)
				result = false;
			else if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight))
				result = false;
			else
				result = true;
		}
		return result;
	}

	@Override
	public final int hashCode()
	{
		// Worked example: with a null component, time 0 and weight 0f, the hash goes 0, then 31,
		// then 961, then 29791.
		int hash = componentName == null ? 0 : componentName.hashCode();
		hash += 31;
		// XOR-ing the time with its own upper 32 bits lets both halves of the long affect the int.
		hash = hash * 31 + (int) (time ^ time >>> 32);
		return hash * 31 + Float.floatToIntBits(weight);
	}

	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append('[');
		builder.append("; activity:").append(componentName);
		builder.append("; time:").append(time);
		// BigDecimal of the float shows its exact binary value; for example, 0.1f prints as
		// 0.100000001490116119384765625.
		builder.append("; weight:").append(new BigDecimal(weight));
		return builder.append(']').toString();
	}
}

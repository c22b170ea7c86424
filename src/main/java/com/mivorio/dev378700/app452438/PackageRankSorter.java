/*
 * Re-scores share targets from their usage history and sorts them. Each weight is reset to 0, then
 * each use adds its weight, scaled by a decaying factor, to the target with the same package.
 */
package com.mivorio.dev378700.app452438;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PackageRankSorter implements TrackListsListener {
	final ActivityChooserModel model;
	private final Map packageScores;

	private PackageRankSorter(ActivityChooserModel model) {
		this.model = model;
		this.packageScores = new HashMap();
	}

	PackageRankSorter(ActivityChooserModel model, byte unused) {
		this(model);
	}

	@Override
	public final void onResultsLoaded(List resolveInfos, List uses) {
		Map packageScores = this.packageScores;
		packageScores.clear();
		int resolveInfoCount = resolveInfos.size();

		for (int i = 0; i < resolveInfoCount; i++) {
			ShareTargetEntry resolveInfo = (ShareTargetEntry) resolveInfos.get(i);
			resolveInfo.weight = 0.0F;
			// Targets sharing a package name overwrite one another here, so only the last of them
			// gets usage weight.
			packageScores.put(resolveInfo.resolveInfo.activityInfo.packageName,
					resolveInfo);
		}

		// Newest uses count fully; each older one counts 5% less than the one after it.
		float score = 1.0F;
		// Example: uses A(1), B(1), A(2), newest last, give A 2 + 0.9025 = 2.9025 and B 0.95. Uses
		// of unknown packages neither add nor shrink the factor.
		for (int useCount = uses.size() - 1; useCount >= 0; useCount--) {
			ActivityTimeWeight use = (ActivityTimeWeight) uses.get(useCount);
			ShareTargetEntry resolveInfo = (ShareTargetEntry) packageScores
					.get(use.componentName.getPackageName());
			if (resolveInfo != null) {
				resolveInfo.weight += score * use.weight;
				score *= 0.95F;
			}
		}

		Collections.sort(resolveInfos);
	}
}

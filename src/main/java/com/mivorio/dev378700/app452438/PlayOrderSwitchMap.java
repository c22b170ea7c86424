package com.mivorio.dev378700.app452438;

final class PlayOrderSwitchMap {
	/**
	 * Maps PlayOrder ordinals to switch case numbers; an entry left at 0 matches no case.
	 */
	static final int[] $SwitchMap$com$mivorio$dev378700$app452438$PlayOrder = new int[PlayOrder.values().length];

	static {
		// Case 1 was RANDOM, which no longer exists; each entry is guarded so that a missing
		// constant keeps its slot at 0 instead of failing class loading.
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev378700$app452438$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {
		}
	}
}

/*
 * A single-method hook that lets a listener take over a share-target choice before the chooser
 * model acts on it.
 */
package com.mivorio.dev378700.app452438;

/**
 * Told by {@link ActivityChooserModel} when the user picks a target; returning true means the
 * listener handled the choice, so the model neither returns an intent nor records the choice.
 */
interface OnChooseActivityListener {
    boolean onChooseActivity();
}

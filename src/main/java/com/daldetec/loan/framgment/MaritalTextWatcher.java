package com.daldetec.loan.framgment;

/**
 * Reacts to marital-status edits exactly as the email watcher does, refreshing the region row and
 * the submit button.
 */
class MaritalTextWatcher extends EmailTextWatcher {
    MaritalTextWatcher(PersonalInfoOtherFragment fragment) {
        super(fragment);
    }
}

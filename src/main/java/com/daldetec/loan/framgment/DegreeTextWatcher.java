/*
 * Reacts to degree edits exactly as the email watcher does, refreshing the region row and the
 * submit button.
 */
package com.daldetec.loan.framgment;

class DegreeTextWatcher extends EmailTextWatcher {
    DegreeTextWatcher(PersonalInfoOtherFragment fragment) {
        super(fragment);
    }
}

package com.valsanor.pptedu.service;

import com.valsanor.pptedu.data.task.Checkable;

/**
 * A flag a screen keeps: off at first, flipped by toggle().
 */
public class CheckGate implements Checkable {

    boolean checked;

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }
}

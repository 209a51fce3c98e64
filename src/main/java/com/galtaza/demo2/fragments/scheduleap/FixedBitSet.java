package com.galtaza.demo2.fragments.scheduleap;

import java.util.BitSet;

/**
 * A BitSet whose length is its fixed number of bits, set or not, so that a schedule turned into
 * bytes keeps its trailing empty slots (a day is always 36 bytes, a week 252).
 */
public class FixedBitSet extends BitSet {
    private final int fixedLength;

    public FixedBitSet(int fixedLength) {
        super(fixedLength);
        this.fixedLength = fixedLength;
    }

    @Override
    public int length() {
        return fixedLength;
    }
}

package com.tencent.component.utils;

import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

import java.io.Serializable;

/**
 * Immutable holder of two values, either of which may be null; equality and hash depend on both
 * values, so a Pair used as a map key must hold values whose own hashes do not change.
 */
@Public
public class Pair<F, S> implements Serializable {

    @Public
    public final F first;

    @Public
    public final S second;

    /**
     * Constructor for a Pair.
     *
     * @param first  the first object in the Pair
     * @param second the second object in the pair
     */
    @Public
    public Pair(F first, S second) {
        Zygote.class.getName();
        this.first = first;
        this.second = second;
    }

    /**
     * Checks the two objects for equality by delegating to their respective
     * {@link Object#equals(Object)} methods.
     *
     * @param o the {@link Pair} to which this one is to be checked for equality
     * @return true if the underlying objects of the Pair are both considered
     * equal
     */
    @Override
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }
        if (!(o instanceof Pair)) {
            return false;
        }

        Pair<?, ?> p;
        try {
            p = (Pair<?, ?>) o;
        } catch (ClassCastException e) {
            return false;
        }
        // Nulls compare equal only to nulls, so Pair(null, x) equals Pair(null, x) but not Pair(y,
        // x).
        return equals(first, p.first) && equals(second, p.second);
    }

    @Override
    public int hashCode() {
        int first = (this.first == null) ? 0 : this.first.hashCode();
        int second = (this.second == null) ? 0 : this.second.hashCode();
        // Example: hashes 1 and 2 give (527 + 1) * 31 + 2 = 16370; a null member counts as 0.
        return ((527 + first) * 31) + second;
    }

    /**
     * Convenience method for comparing two objects using the contract defined
     * for {@link Object#equals(Object)} but also allowing {@code null}
     * references.
     */
    private static boolean equals(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Public
    public static <A, B> Pair<A, B> create(A a, B b) {
        return new Pair<A, B>(a, b);
    }
}

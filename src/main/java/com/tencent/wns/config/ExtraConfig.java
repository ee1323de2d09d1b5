package com.tencent.wns.config;

import com.tencent.wns.data.Option;

/**
 * Values the service learns and other processes read.
 */
public final class ExtraConfig {

    static final String OPERATOR = "wns.operator";

    private ExtraConfig() {
    }

    /** Name of the operator (Operator) the access server last reported for this client. */
    public static String readOperator() {
        return Option.getString(OPERATOR, Operator.Unknown.name());
    }
}

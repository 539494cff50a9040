/*
 * Holds a BigDecimal, not the database's byte form.
 */
package oracle.sql;

import java.math.BigDecimal;
import java.math.BigInteger;

/** Stand-in for the database's NUMBER: a decimal value. */
public class NUMBER {

    private final BigDecimal value;

    public NUMBER(Object number) {
        value = new BigDecimal(number.toString());
    }

    public BigInteger bigIntegerValue() {
        return value.toBigInteger();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

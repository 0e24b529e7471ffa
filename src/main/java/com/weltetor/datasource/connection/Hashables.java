/*
 * Helpers that adapt any object to Hashable and fold several Hashables into one int.
 */
package com.weltetor.datasource.connection;

class Hashables {

    static Hashable asHashable(final Object object) {
        return new Hashable() {
            @Override
            public int hash() {
                return object == null ? 0 : object.hashCode();
            }
        };
    }

    static int hash(Hashable... hashables) {
        if (hashables == null) {
            return 0;
        }
        final int prime = 31;
        int result = 1;
        for (Hashable hashable : hashables) {
            // This is the 31-based fold: for the hashes 2 and 3 the result is (31*1+2)*31+3 =
            // 1026. Null entries count as 0, and overflow wraps silently.
            result = prime * result + (hashable == null ? 0 : hashable.hash());
        }
        return result;
    }
}

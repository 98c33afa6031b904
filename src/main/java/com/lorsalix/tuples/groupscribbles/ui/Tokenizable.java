/*
 * Declares adding one TokenTuple and reading back all tokens as an array.
 */
package com.lorsalix.tuples.groupscribbles.ui;

import com.lorsalix.tuples.groupscribbles.tuple.metadata.TokenTuple;

public interface Tokenizable {

    public void addToken(TokenTuple t);

    public TokenTuple[] getTokens();

}

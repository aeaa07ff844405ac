/*
 * Checked I/O exception with no message, built from the default constructor.
 */
package com.telnovel.game.encrypt;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

}

/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.telnovel.game.player;

public abstract class BaseBean {

}

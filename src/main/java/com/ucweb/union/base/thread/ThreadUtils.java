/*
 * Declares no members, so it adds no behavior of its own.
 */
package com.ucweb.union.base.thread;

public final class ThreadUtils
{
}

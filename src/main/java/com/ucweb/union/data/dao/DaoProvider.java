/*
 * Supplies a DatabaseHelper; DatabaseHelper implements it by returning itself.
 */
package com.ucweb.union.data.dao;

public interface DaoProvider {
    DatabaseHelper getHelper();
}

/*
 * Base for repositories backed by a DaoProvider singleton; getDao fetches the provider lazily
 * through Singletons and exposes its helper's connection only when it is a DaoConnection. An
 * SQLException surfaces as null rather than reaching the caller.
 */
package com.ucweb.union.data;

import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.base.thread.SerialExecutor;
import com.ucweb.union.data.dao.DaoConnection;
import com.ucweb.union.data.dao.DaoProvider;
import com.ucweb.union.data.dao.support.SupportConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.concurrent.ExecutorService;

public abstract class DaoRepository<T extends DaoProvider> extends EventHolder
{
   /**
    * Shares the process-wide FOREGROUND serial queue, so work submitted here runs one task at a
    * time in submission order.
    */
   public static final ExecutorService EXECUTOR = SerialExecutor.FOREGROUND;

   private final Class<T> daoClass;
   private       T        daoInstance;

   public DaoRepository(Class<T> daoClass)
   {
      this.daoClass = daoClass;
   }

   public final Savepoint setSavepoint(String name)
   {
      SupportConnection cnx = getDao();
      if (cnx != null)
      {
         try
         {
            // Null comes back when there is no DaoConnection or setting the savepoint throws
            // SQLException.
            return cnx.setSavepoint(name);
         }
         catch (SQLException ignored)
         {

         }
      }
      return null;
   }

   public final DaoConnection getDao()
   {
      try
      {
         if (daoInstance == null)
         {
            daoInstance = Singletons.getInstance(daoClass);
         }
         final SupportConnection cs = daoInstance.getHelper().getConnection();
         if (cs instanceof DaoConnection)
         {
            return (DaoConnection) cs;
         }
      }
      catch (SQLException ignored)
      {

      }
      return null;
   }


}

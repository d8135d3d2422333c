/*
 * Reflection helpers that look up methods and constructors, make them accessible and call them;
 * any failure is caught and reported, and the caller gets null. Because a void method also yields
 * null, a null result does not tell success from failure.
 */
package com.ucweb.union.base.util;

import com.ucweb.union.base.debug.Debug;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectUtils
{
   /**
    * Passes a null receiver to invoke, which reflection accepts only for static methods.
    */
   private static Object invokeStatic(final Class<?> cls,
                                      final String methodName,
                                      final Class<?>[] argTypes,
                                      final Object... args)
   {
      Object result = null;
      try
      {
         result = invoke(null, cls, methodName, argTypes, args);
      }
      catch (final Throwable t)
      {
         Debug.log(t);
      }
      return result;
   }

   public static <T> T newInstance(final Class<T> type,
                                   final Class<?>[] argTypes,
                                   final Object... initargs)
   {
      T instance = null;
      try
      {
         // getDeclaredConstructor needs the exact parameter types and also finds non-public
         // constructors declared on type itself.
         final Constructor<T> ctor = type.getDeclaredConstructor(argTypes);
         ctor.setAccessible(true);
         instance = ctor.newInstance(initargs);
      }
      catch (final Throwable t)
      {
         Debug.log(t);
      }
      return instance;
   }

   public static Object invoke(final Object receiver,
                               final Class<?> cls,
                               final String methodName,
                               final Class<?>[] argTypes,
                               final Object... args)
   {
      Object result = null;
      try
      {
         // getDeclaredMethod searches only cls itself, not its superclasses; setAccessible lets
         // private methods be called.
         final Method method = cls.getDeclaredMethod(methodName, argTypes);
         method.setAccessible(true);
         result = method.invoke(receiver, args);
      }
      catch (final Throwable t)
      {
         Debug.log(t);
      }
      return result;
   }

   public static Object invokeStaticByName(final String className,
                                           final String methodName,
                                           final Class<?>[] argTypes,
                                           final Object... args)
   {
      Object result = null;
      try
      {
         // Class.forName loads and initializes the class, so its static initializers run before
         // the call.
         final Class<?> cls = Class.forName(className);
         result = invokeStatic(cls, methodName, argTypes, args);
      }
      catch (final Throwable t)
      {
         Debug.log(t);
      }
      return result;
   }

   public static Object newInstanceByName(final String className, final Object... args)
   {
      Object obj = null;
      try
      {
         final Class<?> cls = Class.forName(className);
         // Parameter types come from the arguments' runtime classes and getConstructor matches
         // public constructors exactly, so an Integer 5 finds a constructor taking Integer, not
         // int; a null argument throws NullPointerException here.
         final Class<?>[] argTypes = new Class<?>[args.length];
         for (int i = 0; i < args.length; i++)
         {
            argTypes[i] = args[i].getClass();
         }
         final Constructor<?> ctor = cls.getConstructor(argTypes);
         ctor.setAccessible(true);
         obj = ctor.newInstance(args);

      }
      catch (final Exception e)
      {
         e.printStackTrace();
      }
      return obj;
   }

}

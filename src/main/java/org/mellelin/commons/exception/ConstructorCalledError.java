package org.mellelin.commons.exception;

/**
 * Thrown by the private constructor of a class that must not be instantiated.
 */
public class ConstructorCalledError extends Error
{
    private static final long serialVersionUID = 1L;

    public ConstructorCalledError(Class<?> clazz)
    {
        // An Error rather than an Exception, so catch (Exception) blocks do not swallow it.
        super("The constructor of " + clazz.getName() + " must not be called");
    }
}

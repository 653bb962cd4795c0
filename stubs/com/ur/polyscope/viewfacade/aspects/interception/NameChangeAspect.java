/* Stand-in for Universal Robots' com.ur.polyscope.viewfacade.aspects.interception library: the aspect woven around name changes. */
package com.ur.polyscope.viewfacade.aspects.interception;

import org.aspectj.lang.ProceedingJoinPoint;

public class NameChangeAspect {
    private static final NameChangeAspect INSTANCE = new NameChangeAspect();

    public static NameChangeAspect aspectOf() {
        return INSTANCE;
    }

    /** Proceeds with the woven method, so that the name changes. */
    public Object aroundAnnotatedMethod(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}

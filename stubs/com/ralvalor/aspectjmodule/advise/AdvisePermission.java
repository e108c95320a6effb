// Stand-in for the host app's AspectJ module: the aspect woven around @XdjaPermission methods. On
// SDK 23 and up it asks the activity for the permissions and does not proceed (the answer comes
// through the activity's onRequestPermissionsResult); below 23 the method runs.
package com.ralvalor.aspectjmodule.advise;

import android.app.Activity;
import android.os.Build;

import com.ralvalor.aspectjmodule.annotation.XdjaPermission;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AdvisePermission {
    public static final int REQUEST_CODE = 100;
    private static final AdvisePermission INSTANCE = new AdvisePermission();

    public static AdvisePermission aspectOf() {
        return INSTANCE;
    }

    @Around("execution(@com.ralvalor.aspectjmodule.annotation.XdjaPermission * *(..)) && @annotation(permission)")
    public void weavePermission(ProceedingJoinPoint joinPoint, XdjaPermission permission) throws Throwable {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            joinPoint.proceed();
            return;
        }
        Object target = joinPoint.getThis();
        if (target instanceof Activity) {
            ((Activity) target).requestPermissions(permission.permissions(), REQUEST_CODE);
        }
    }
}

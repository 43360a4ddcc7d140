/*
 * Exposes the C2D_MESSAGE permission name as a compile-time String constant.
 */
package ru.calrinor.babyfood;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "ru.calrinor.babyfood.permission.C2D_MESSAGE";
    }

}

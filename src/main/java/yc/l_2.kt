package yc

/**
 * Retrieves the singleton [f_2] instance.
 */
fun c_2.a(): f_2 = f_2.o()

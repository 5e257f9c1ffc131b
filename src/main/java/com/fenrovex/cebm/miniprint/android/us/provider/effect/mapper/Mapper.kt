package com.fenrovex.cebm.miniprint.android.us.provider.effect.mapper

/**
 * Base mapper class, help convert from one to another
 */
abstract class Mapper<R, M> {
    /**
     * Turns a R object instance into an M object instance
     *
     * @param response response object to be transformed.
     * @return M
     */
    abstract fun map(response: R): M

    /**
     * Turns a list of R instances into a list of M instances.
     *
     * @param response List of response model instances to be transformed.
     * @return List of M
     */
    abstract fun maps(response: List<R>): List<M>
}

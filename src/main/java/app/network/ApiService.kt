package app.network

import fn.q_2
import `in`.a_2
import `in`.b_2
import `in`.f_2
import `in`.n_2
import `in`.o_2
import `in`.p_2
import `in`.s_2
import `in`.u_2
import xg.v_2
import ye.k_2

interface ApiService {

    @f_2("{path}")
    @JvmSuppressWildcards
    fun getWithQuery(@s_2(value="path", encoded = true) path: String,
                                 @u_2 query:Map<String,String>): v_2<q_2<k_2>>

    @f_2("{path}")
    @JvmSuppressWildcards
    fun getWithBody(@s_2(value="path", encoded = true) path: String,
                                @a_2 body: k_2): v_2<q_2<k_2>>

    @f_2("{path}")
    @JvmSuppressWildcards
    fun getWithQueryAndBody(@s_2(value="path", encoded = true) path: String,
                                        @u_2 query:Map<String,String>,
                                        @a_2 body: k_2): v_2<q_2<k_2>>

    @f_2("{path}")
    @JvmSuppressWildcards
    fun get(@s_2(value="path", encoded = true) path: String): v_2<q_2<k_2>>

    @o_2("{path}")
    @JvmSuppressWildcards
    fun postWithQuery(@s_2(value="path", encoded = true) path: String,
                                  @u_2 query:Map<String,String>): v_2<q_2<k_2>>

    @o_2("{path}")
    @JvmSuppressWildcards
    fun postWithBody(@s_2(value="path", encoded = true) path: String,
                                 @a_2 body: k_2): v_2<q_2<k_2>>

    @o_2("{path}")
    @JvmSuppressWildcards
    fun postWithQueryAndBody(@s_2(value="path", encoded = true) path: String,
                                         @u_2 query:Map<String,String>,
                                         @a_2 body: k_2): v_2<q_2<k_2>>

    @o_2("{path}")
    @JvmSuppressWildcards
    fun post(@s_2(value="path", encoded = true) path: String): v_2<q_2<k_2>>

    @p_2("{path}")
    @JvmSuppressWildcards
    fun putWithQuery(@s_2(value="path", encoded = true) path: String,
                                 @u_2 query:Map<String,String>): v_2<q_2<k_2>>

    @p_2("{path}")
    @JvmSuppressWildcards
    fun putWithBody(@s_2(value="path", encoded = true) path: String,
                                @a_2 body: k_2): v_2<q_2<k_2>>

    @p_2("{path}")
    @JvmSuppressWildcards
    fun putWithQueryAndBody(@s_2(value="path", encoded = true) path: String,
                                        @u_2 query:Map<String,String>,
                                        @a_2 body: k_2): v_2<q_2<k_2>>

    @p_2("{path}")
    @JvmSuppressWildcards
    fun put(@s_2(value="path", encoded = true) path: String): v_2<q_2<k_2>>

    @b_2("{path}")
    @JvmSuppressWildcards
    fun deleteWithQuery(@s_2(value="path", encoded = true) path: String,
                                    @u_2 query:Map<String,String>): v_2<q_2<k_2>>

    @b_2("{path}")
    @JvmSuppressWildcards
    fun deleteWithBody(@s_2(value="path", encoded = true) path: String,
                                   @a_2 body: k_2): v_2<q_2<k_2>>

    @b_2("{path}")
    @JvmSuppressWildcards
    fun deleteWithQueryAndBody(@s_2(value="path", encoded = true) path: String,
                                           @u_2 query:Map<String,String>,
                                           @a_2 body: k_2): v_2<q_2<k_2>>

    @b_2("{path}")
    @JvmSuppressWildcards
    fun delete(@s_2(value="path", encoded = true) path: String): v_2<q_2<k_2>>

    @n_2("{path}")
    @JvmSuppressWildcards
    fun patchWithQuery(@s_2(value="path", encoded = true) path: String,
                                   @u_2 query:Map<String,String>): v_2<q_2<k_2>>

    @n_2("{path}")
    @JvmSuppressWildcards
    fun patchWithBody(@s_2(value="path", encoded = true) path: String,
                                  @a_2 body: k_2): v_2<q_2<k_2>>

    @n_2("{path}")
    @JvmSuppressWildcards
    fun patchWithQueryAndBody(@s_2(value="path", encoded = true) path: String,
                                          @u_2 query:Map<String,String>,
                                          @a_2 body: k_2): v_2<q_2<k_2>>

    @n_2("{path}")
    @JvmSuppressWildcards
    fun patch(@s_2(value="path", encoded = true) path: String): v_2<q_2<k_2>>
}

package yc

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp

/**
 * Retrieves the singleton [FirebaseApp] instance.
 */
fun Firebase.a(): FirebaseApp = FirebaseApp.getInstance()

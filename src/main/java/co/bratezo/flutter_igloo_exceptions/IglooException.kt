/*
 * Exception carrying three integer codes and an optional payload, but no message.
 */
package co.bratezo.flutter_igloo_exceptions

class IglooException(
  val code: Int,
  val category: Int,
  val subcode: Int,
  val payload: Any?
) : Exception()

package protocol

/**
 * A message that carries an operation id (key 100): requests and the replies to them. A reply
 * is matched to its request by this id.
 */
interface HasOperationId {
    val operationId: Int?
}

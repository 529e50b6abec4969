/*
 * Holds a byte array as one value object; the array is stored as given, not copied.
 */
package app.event

class ByteData(val data: ByteArray)

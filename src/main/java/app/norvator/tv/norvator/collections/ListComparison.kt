package app.norvator.tv.norvator.collections

// null elements of listTwo match any element at the same position
fun <T> List<T>.sameElementsInOrder(listTwo: List<T>): Boolean {
    // Sizes are compared first, so this[index] never goes out of range.
    return size == listTwo.size && listTwo.withIndex().all { (index, item) -> item == null || item == this[index] }
}

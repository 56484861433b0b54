/*
 * Stores chars in a power-of-two array used as a circular deque: head is the index of the first
 * element, size counts the stored elements, and every index wraps by ANDing with mask. When the
 * buffer is full, adding at either end overwrites an element: addLast drops the oldest first
 * element, and addFirst overwrites the last one. endsWith compares the newest chars against a
 * pattern, and toString copies the contents out in order, undoing the wrap.
 */
package com.mivorio.dev128364.app320606;

import java.util.NoSuchElementException;

public final class CharRingBuffer {

    final char[] buffer;
    int head;
    int size;
    int mask;

    public CharRingBuffer(int minimumCapacity) {
        // The capacity is at least 4. Subtracting 1 and then OR-ing in the shifted bits rounds up
        // to a power of two, so 5 becomes 4, then 7, then 8, while an exact 8 becomes 7 and then
        // stays 8.
        int use = (minimumCapacity < 4 ? 4 : minimumCapacity) - 1;

        use |= use >>> 1;
        use |= use >>> 2;
        use |= use >>> 4;
        use |= use >>> 8;
        use |= use >>> 16;
        use += 1;

        buffer = new char[use];
        // This mask works only because the length is a power of two, so that i & mask equals i
        // modulo the length.
        mask = buffer.length - 1;
    }

    public final int remainingCapacity() {
        return buffer.length - size;
    }

    public final void addFirst(char item) {
        head = (head - 1) & mask;
        buffer[head] = item;
        if (size != buffer.length) size++;
    }

    public final boolean endsWith(CharSequence sequence) {
        if (size < sequence.length()) return false;
        int length = sequence.length();
        // start may run past the array end, and the mask in the loop wraps it; with length 8, head
        // 6, size 4 and a 2-char pattern, start is 8 and the compared slots are 0 and 1.
        int start = head + size - sequence.length();
        for (int i = 0; i < length; i++) {
            if (buffer[(start + i) & mask] != sequence.charAt(i))
                return false;
        }
        return true;
    }

    public final boolean endsWith(char[] sequence) {
        if (size < sequence.length) return false;
        int length = sequence.length;
        int start = head + size - sequence.length;
        for (int i = 0; i < length; i++) {
            if (buffer[(start + i) & mask] != sequence[i])
                return false;
        }
        return true;
    }

    public final char removeFirst() {
        if (size == 0) throw new NoSuchElementException();
        final char result = buffer[head];
        head = (head + 1) & mask;
        size--;
        return result;
    }

    public final boolean addLast(char item) {
        int i = (head + size) & mask;
        buffer[i] = item;

        if (size == buffer.length) head = (head + 1) & mask;
        else size++;

        return true;
    }

    public final char peekFirst() {
        // Unlike removeFirst, an empty buffer gives '\0' here instead of throwing.
        return size == 0 ? '\0' : buffer[head];
    }

    public final char peekLast() {
        return size == 0 ? '\0' : buffer[(head + size - 1) & mask];
    }

    @Override
    public final String toString() {
        char[] result = new char[size];

        final int tail = (head + size) & mask;
        if (size > 0) {
            // A full buffer with head 0 has tail 0, which is why that case is tested apart from
            // head < tail.
            if (head < tail) System.arraycopy(buffer, head, result, 0, size);
            else if (head == 0) System.arraycopy(buffer, 0, result, 0, size);
            else if (head >= tail) {
                // In the wrapped case, for example length 8, head 6, size 4 and tail 2, two chars
                // come from the end of the array and then two from its start.
                int headSize = buffer.length - head;
                System.arraycopy(buffer, head, result, 0, headSize);
                System.arraycopy(buffer, 0, result, headSize, tail);
            }
        }

        return new String(result);
    }
}

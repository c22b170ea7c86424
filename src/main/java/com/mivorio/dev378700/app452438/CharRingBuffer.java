/*
 * Fixed-capacity circular character buffer whose capacity is a power of two, so indices wrap with
 * a bitwise AND against mask. head marks the first character and size the count; adding at either
 * end when full overwrites the character at the opposite end rather than growing, keeping the most
 * recently added characters. endsWith and endsWithChars compare the newest characters against a
 * pattern.
 */
package com.mivorio.dev378700.app452438;

import java.util.NoSuchElementException;

public final class CharRingBuffer
{
    final char[] buffer;
    int head, mask, size;

    public CharRingBuffer(int n)
    {
        // Capacities below 4 become 4; the shift sequence then rounds up to a power of two, e.g. 5
        // becomes 4 after the decrement, 7 after the shifts and 8 after the increment, while 8
        // stays 8.
        if (n < 4 ) n = 4;
        n--;
        n |= n >>> 1;
        n |= n >>> 2;
        n |= n >>> 4;
        n |= n >>> 8;
        n |= n >>> 16;
        n++;

        buffer = new char[n];
        mask = this.buffer.length - 1;
    }

    public final int availableSpace()
    {
        return buffer.length - size;
    }

    public final void addFirst(char e)
    {
        // When full, the new head slot is the old last slot, so the last character is overwritten
        // and size stays at capacity.
        head = (head - 1) & mask;
        buffer[head] = e;
        if (size != buffer.length) size++;
    }

    public final boolean endsWith(final CharSequence cs)
    {
        boolean result = false;

        if (size >= cs.length())
        {
            result = true;
            final int length = cs.length();
            // i is the logical start of the suffix and masking wraps it; with capacity 8, head 6,
            // size 4 and pattern length 2, slots 0 and 1 are compared.
            int i = head + size - cs.length();
            for (int pos = 0; pos < length; pos++)
            {
                if (buffer[(i+pos) & mask] != cs.charAt(pos))
                {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
    public final boolean endsWithChars(final char[] cs)
    {
        boolean result = false;

        if (size >= cs.length)
        {
            result = true;
            final int length = cs.length;
            int i = head + size - cs.length;
            for (int pos = 0; pos < length; pos++)
            {
                if (buffer[(i+pos) & mask] != cs[pos])
                {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public final char removeFirst()
    {
        if (size == 0) throw new NoSuchElementException();
        final char element = buffer[head];

        head = (head + 1) & mask;
        size--;
        return element;
    }

    public final boolean addLast(char e)
    {
        final int index = (head + size) & mask;
        buffer[index] = e;
        // When full, the write lands on the head slot, so head advances to drop the oldest
        // character.
        if (size == buffer.length)
        {
            head = (head+1) & mask;
        }
        else
        {
            size++;
        }
        return true;
    }

    public final char peekFirst()
    {
        // An empty buffer yields the char 0 instead of throwing, unlike removeFirst.
        return size == 0 ? 0 : buffer[head];
    }

    public final char peekLast()
    {
        return size == 0 ? 0 : buffer[(head+size-1) & mask];
    }

    public final String toString()
    {
        final char[] array = new char[size];

        if (size > 0)
        {
            final int tail = (head+size) & mask;
            // When tail equals head the buffer is full, so head 0 copies the whole array and any
            // other head takes the two-part wrapped copy.
            if (tail > head)
            {
                System.arraycopy(buffer, head, array, 0, size);
            }
            else if (head == 0)
            {
                System.arraycopy(buffer, 0, array, 0, size);
            }
            else if (head >= tail)
            {
                System.arraycopy(buffer, head, array, 0, buffer.length - head);
                System.arraycopy(buffer, 0, array, buffer.length - head, tail);
            }
        }

        return new String(array);
    }

}

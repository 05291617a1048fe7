/*
 * Wraps a sink so that each close, flush and write runs between enter and exit of an async
 * timeout. Writes are split into chunks of roughly 64 KiB on segment boundaries, and each chunk is
 * timed on its own, so a large write does not face one single deadline. When a wrapped call throws
 * and exit reports the timeout fired, the IOException is replaced by the timeout's own exception.
 */
package app.io;

import java.io.IOException;

/**
 * A sink that applies an {@link AsyncTimeout} to each operation on the wrapped sink.
 */
public class AsyncTimeoutSink implements Sink {
    public final AsyncTimeout timeout;
    public final Sink sink;

    public AsyncTimeoutSink(AsyncTimeout timeout, Sink sink) {
        this.timeout = timeout;
        this.sink = sink;
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    @Override
    public void close() throws IOException {
        // throwOnTimeout stays false if the wrapped call throws, so the exit in finally receives
        // true only after a call that returned normally.
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            try {
                sink.close();
                throwOnTimeout = true;
            } catch (IOException e) {
                // exit() tells whether the timeout fired; if it did, the failure is reported
                // through newTimeoutException wrapping the original error, otherwise it is
                // rethrown unchanged.
                throw timeout.exit() ? timeout.newTimeoutException(e) : e;
            }
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override
    public void flush() throws IOException {
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
            try {
                sink.flush();
                throwOnTimeout = true;
            } catch (IOException e) {
                throw timeout.exit() ? timeout.newTimeoutException(e) : e;
            }
        } finally {
            timeout.exit(throwOnTimeout);
        }
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // byteCount is checked against the source size before anything is written.
        Util.checkOffsetAndCount(source.size, 0L, byteCount);

        while (byteCount > 0L) {
            // Count how many bytes to write. This loop guarantees we split on a segment boundary.
            long toWrite = 0L;
            // Example: with 8192-byte segments and byteCount 100000, the first pass stops after
            // eight segments at 65536, and the second pass takes the remaining 34464; a chunk can
            // end above 0x10000 when its last segment crosses that mark.
            for (Segment s = source.head; toWrite < 0x10000; s = s.next) {
                int segmentSize = s.limit - s.pos;
                toWrite += segmentSize;
                if (toWrite >= byteCount) {
                    toWrite = byteCount;
                    break;
                }
            }

            // Emit one write. Only this section is subject to the timeout.
            boolean throwOnTimeout = false;
            timeout.enter();
            try {
                try {
                    sink.write(source, toWrite);
                    throwOnTimeout = true;
                } catch (IOException e) {
                    throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                }
            } finally {
                timeout.exit(throwOnTimeout);
            }

            // The next pass rescans from source.head, relying on the wrapped write having removed
            // the bytes just written.
            byteCount -= toWrite;
        }
    }

    @Override
    public String toString() {
        return "AsyncTimeout.sink(" + sink + ")";
    }

}

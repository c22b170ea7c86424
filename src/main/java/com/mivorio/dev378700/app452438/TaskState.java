/*
 * Five states of a task; the enum itself enforces no order between them.
 */
package com.mivorio.dev378700.app452438;

/**
 * State of a playlist store or expander task; CANCELLED may be set from another thread.
 */
enum TaskState {
    PENDING, RUNNING, FINISHED, FAILED, CANCELLED
}

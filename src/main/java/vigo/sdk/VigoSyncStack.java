/*
 * Thread-safe LIFO stack whose nodes are recycled through a private free list. stackLock guards
 * the stack and poolLock guards the free list. push and pop take a node from the free list or
 * return one to it while holding stackLock, so locks are always taken in the order stackLock, then
 * poolLock. computeHead reads and replaces the top element as one step under stackLock.
 */
package vigo.sdk;

/*
    synchronized stack that reuses its nodes
 */
public class VigoSyncStack<E> {
    private Node<E> poolHead = null;
    private final Object poolLock = new Object();

    private Node<E> getNode()
    {
        // An empty pool allocates a new node.
        if (poolHead == null) {
            return new Node<>();
        }
        else {
            Node<E> node;
            synchronized (poolLock) {
                node = poolHead;
                poolHead = node.next;
            }
            return node;
        }
    }

    private void retNode(Node<E> o)
    {
        synchronized (poolLock) {
            o.next = poolHead;
            // The element is cleared so a pooled node keeps no reference to a value it once held.
            o.element = null;
            poolHead = o;
        }
    }

    /**
     * replace the top element with the result of the given calculation
     * @param operator E|null<-E, a null result pops the top element
     */
    public void computeHead(UnaryOperator<E> operator) {
        synchronized (stackLock) {
            // The operator receives null when the stack is empty.
            E e = (null == head)? null : head.element;
            e = operator.apply(e);
            // A null result pops the top; on an empty stack pop returns null and nothing changes.
            // The calls below take stackLock again, which Java monitors allow on the same thread.
            if (null == e) {
                pop();
            }
            else {
                if (null == head) {
                    push(e);
                }
                else {
                    head.element = e;
                }
            }
        }
    }

    private final Object stackLock = new Object();

    //noinspection WeakerAccess
    public void clear() {
        Node<E> tmp;
        synchronized (stackLock) {
            // The whole chain is detached under stackLock, then its nodes are returned to the pool
            // outside that lock, so other stack calls need not wait for the pool.
            tmp = head;
            head = null;
        }
        while (tmp != null) {
            Node<E> next = tmp.next;
            retNode(tmp);
            tmp = next;
        }
    }

    public interface UnaryOperator<E> {
        E apply(E e);
    }

    private class Node<E> {
        private E element = null;
        private Node<E> next = null;
        Node() {}
    }

    private Node<E> head = null;

    public boolean isEmpty() {
        return head == null;
    }

    public E pop() {
        synchronized (stackLock) {
            if (null != head) {
                Node<E> tmp = head;
                head = head.next;
                E e = tmp.element;
                retNode(tmp);
                return e;
            }
            else
                return null;
        }
    }

    public void push(E e) {
        synchronized (stackLock) {
            Node<E> tmp = getNode();
            tmp.element = e;
            tmp.next = head;
            head = tmp;
        }
    }

}

// Stand-in for Play-services tasks' completion listener (not served here): gets the finished task.
package n5;

public interface OnCompleteListener {
    void onComplete(o_2 task);
}

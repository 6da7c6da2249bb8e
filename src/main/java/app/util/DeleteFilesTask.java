/*
 * Deletes a file or a whole directory tree on a background thread and counts how many plain files
 * were removed. doInBackground builds targetFile from path unless a caller has already set it,
 * then passes its absolute path to deleteRecursively, which walks children depth-first and hands
 * each entry to deleteFile. deletedCount is the shared tally: deleteFile increments it,
 * doInBackground returns it, and onCancelled resets it to zero.
 */
package app.util;

import android.os.AsyncTask;

import java.io.File;

public class DeleteFilesTask extends AsyncTask<Void, Void, Integer> {
    public String path = null;
    public int deletedCount = 0;
    public File targetFile = null;

    public DeleteFilesTask(String path) {
        this.path = path;
    }

    @Override
    public Integer doInBackground(Void... params) {
        // A targetFile assigned before execution takes precedence over the path given to the
        // constructor.
        if (targetFile == null) {
            targetFile = new File(path);
        }

        // A missing target skips all disk work and returns the count as it stands, zero on a fresh
        // task.
        if (targetFile.exists()) {
            deleteRecursively(targetFile.getAbsolutePath());
        }

        return deletedCount;
    }

    @Override
    public void onCancelled(Integer result) {
        super.onCancelled(result);

        deletedCount = 0;
    }

    @Override
    public void onPostExecute(Integer  result) {
    }

    public final void deleteRecursively(String targetPath) {
        File rootFile = new File(targetPath);

        if (rootFile.isDirectory()) {
            // Adds a trailing separator so children can be joined by plain concatenation, e.g.
            // "/a/b" becomes "/a/b/" and child "c" resolves to "/a/b/c".
            if (targetPath.lastIndexOf(File.separator) != targetPath.length() - 1) {
                targetPath += File.separator;
            }
        }

        // list() is null for a plain file or on an I/O error
        String[] children = rootFile.list();
        if (children != null) {
            for (String _path : children) {
                File file = new File(targetPath + _path);

                if (file.isDirectory()) {
                    // Children go first because File.delete removes a directory only once it is
                    // empty, which the final deleteFile call on the parent needs.
                    deleteRecursively(targetPath + _path + File.separator);
                } else {
                    deleteFile(file);
                }
            }
        }

        // Runs for directories and plain files alike, so a plain-file target, whose list() was
        // null, is deleted here.
        deleteFile(rootFile);
    }

    // Renames before deleting so the original path is freed at once.
    public final void deleteFile(File file) {
        // The temporary name is the full path with the current milliseconds appended, e.g.
        // "/a/b.txt" becomes "/a/b.txt123".
        File tempFile = new File(file.getAbsolutePath() + System.currentTimeMillis());

        // Only plain files are counted, never directories, and the count is taken before the
        // rename, so it tallies attempts rather than confirmed deletions.
        if (file.isFile()) {
            deletedCount++;
        }
        file.renameTo(tempFile);
        tempFile.delete();
    }
}

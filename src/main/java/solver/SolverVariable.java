package solver;

import java.util.ArrayList;
import java.util.List;

/**
 * One variable of the linear system; the rows that use it are its clients.
 */
public class SolverVariable {
    public int id = -1;
    public int usageCount = 0;
    public final List<LinearRow> clients = new ArrayList<>();

    public void addClient(LinearRow row) {
        if (!clients.contains(row)) {
            clients.add(row);
        }
    }

    public void removeClient(LinearRow row) {
        clients.remove(row);
    }

    @Override
    public String toString() {
        return "v" + id;
    }
}

/*
 * Stores one row's nonzero coefficients keyed by solver variable id, and keeps each variable's
 * usage count and client registration in step with what the row holds. An insertion walks the
 * id-sorted list to find its predecessor, then takes a slot from the sequential tail, a slot freed
 * by removal, or grown arrays. Lookups, scaling and printing walk from head through nextIndices,
 * capped at size steps. Variable objects are recovered from ids through the store's indexed
 * variable array, so stored ids must be valid indices there. addRow substitutes another row into
 * this one through addToValue.
 */
package solver;

import java.util.Arrays;

import cache.VariableStore;

/**
 * Sparse row of variable coefficients, kept as a linked list sorted by variable id
 * inside parallel arrays (ids, next indices, values).
 */
public class ArrayRow implements LinearRow.RowVariables {
    public final LinearRow solver;
    public final VariableStore cache;
    /**
     * Number of live entries; every walk stops after this many steps even if links continue.
     */
    public int size = 0;
    /**
     * Capacity of the three parallel arrays, doubled when no free slot is left.
     */
    public int currentSize = 8;
    /**
     * Variable id per slot; -1 marks a slot freed by removal, which later insertions can reuse.
     * Fresh slots hold 0, not -1.
     */
    public int[] variables = new int[currentSize];
    /**
     * Slot index of the next entry in ascending id order; -1 ends the list.
     */
    public int[] nextIndices = new int[currentSize];
    public float[] values = new float[currentSize];
    /**
     * Slot of the entry with the smallest id, or -1 when the row is empty.
     */
    public int head = -1;
    /**
     * Last slot handed out in sequence; once full is set it instead records the most recently
     * freed slot, which is the first one tried on insert.
     */
    public int tail = -1;
    /**
     * Set when sequential slots reach the array end; from then on new entries come from freed
     * slots or from growth.
     */
    public boolean full = false;

    public ArrayRow(LinearRow solver, VariableStore cache) {
        this.solver = solver;
        this.cache = cache;
    }

    /**
     * Returns the coefficient at a position in id order, not at a slot index; for example position
     * 1 in a row holding ids 2 and 5 gives the value for id 5. Out-of-range positions give 0.
     */
    @Override
    public float getValueAt(int index) {
        int idx = head;
        int counts = 0;
        while (idx != -1 && counts < size) {
            if (counts == index) {
                return values[idx];
            }
            idx = nextIndices[idx];
            counts++;
        }
        return 0;
    }

    /**
     * Sets, rather than adds to, the coefficient; a zero value removes the variable instead, so
     * zeros are never stored. Only a new entry bumps usageCount and registers the solver as a
     * client.
     */
    @Override
    public final void addVariable(SolverVariable variable, float value) {
        if (value == 0.0f) {
            remove(variable, true);
            return;
        }
        // Empty row: the first entry goes into slot 0.
        if (head == -1) {
            head = 0;

            values[head] = value;
            variables[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageCount++;
            variable.addClient(solver);
            size++;
            if (!full) {
                tail++;
                if (tail >= variables.length) {
                    full = true;
                    tail = variables.length - 1;
                }
            }
            return;
        }
        int current = head;
        int previous = -1;
        // Because the list is ascending, previous ends as the last entry with a smaller id, the
        // node the new one is linked after; if there is none, the new entry becomes head.
        for (int j = 0; current != -1 && (j < size); j++) {
            if (variables[current] == variable.id) {
                values[current] = value;
                return;
            }
            if (variables[current] < variable.id) {
                previous = current;
            }
            current = nextIndices[current];
        }
        // Pick a free slot: after the tail, or a freed slot once the arrays were filled
        int availableIndex = tail + 1;
        // When full, tail names a reusable slot only if remove marked it -1; otherwise the search
        // below is forced.
        if (full) {
            if (variables[tail] != -1) {
                availableIndex = variables.length;
            } else {
                availableIndex = tail;
            }
        }
        // Scans for any -1 slot, but only when fewer entries than slots are live.
        if (availableIndex >= variables.length) {
            if (size < variables.length) {
                for (int i = 0; i < variables.length; i++) {
                    if (variables[i] == -1) {
                        availableIndex = i;
                        break;
                    }
                }
            }
        }
        // No free slot: double the capacity and append at the old length. Example: 8 slots all
        // used gives slot 8 of 16, with tail reset to 7 so the increment below moves it to 8.
        if (availableIndex >= variables.length) {
            availableIndex = variables.length;
            currentSize *= 2;
            full = false;
            tail = availableIndex - 1;
            values = Arrays.copyOf(values, currentSize);
            variables = Arrays.copyOf(variables, currentSize);
            nextIndices = Arrays.copyOf(nextIndices, currentSize);
        }
        variables[availableIndex] = variable.id;
        values[availableIndex] = value;
        if (previous != -1) {
            nextIndices[availableIndex] = nextIndices[previous];
            nextIndices[previous] = availableIndex;
        } else {
            nextIndices[availableIndex] = head;
            head = availableIndex;
        }
        variable.usageCount++;
        variable.addClient(solver);
        size++;
        if (!full) {
            tail++;
        }
        if (size >= variables.length) {
            full = true;
        }
        // The clamp keeps tail a valid index; once full, later insertions rely on freed slots or
        // growth.
        if (tail >= variables.length) {
            full = true;
            tail = variables.length - 1;
        }

    }

    @Override
    public final float getValueFor(SolverVariable variable) {
        int idx = head;
        int counts = 0;
        while (idx != -1 && counts < size) {
            if (variables[idx] == variable.id) {
                return values[idx];
            }
            idx = nextIndices[idx];
            counts++;
        }
        return 0;
    }

    @Override
    public final void clear() {
        int idx = head;
        int counts = 0;
        while (idx != -1 && counts < size) {
            // Ids are mapped back to variable objects through the store; a null entry is skipped.
            SolverVariable variable = ((SolverVariable[]) cache.indexedVariables)[variables[idx]];
            if (variable != null) {
                variable.removeClient(solver);
            }
            idx = nextIndices[idx];
            counts++;
        }
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    @Override
    public final float remove(SolverVariable variable, boolean removeFromDefinition) {
        int idx = head;
        int previous = -1;
        int counts = 0;
        while (idx != -1 && counts < size) {
            if (variables[idx] == variable.id) {
                if (idx == head) {
                    head = nextIndices[idx];
                } else {
                    nextIndices[previous] = nextIndices[idx];
                }
                if (removeFromDefinition) {
                    variable.removeClient(solver);
                }
                variable.usageCount--;
                size--;
                variables[idx] = -1;
                // Recording the freed slot as tail lets the next insertion reuse it without
                // scanning.
                if (full) {
                    tail = idx;
                }
                return values[idx];
            }
            previous = idx;
            idx = nextIndices[idx];
            counts++;
        }
        return 0;
    }

    @Override
    public void addToValue(SolverVariable variable, float value, boolean removeFromDefinition) {
        if (value > -0.001f && value < 0.001f) {
            return;
        }
        if (head == -1) {
            head = 0;

            values[head] = value;
            variables[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageCount++;
            variable.addClient(solver);
            size++;
            if (!full) {
                tail++;
                if (tail >= variables.length) {
                    full = true;
                    tail = variables.length - 1;
                }
            }
            return;
        }
        int current = head;
        int previous = -1;
        for (int j = 0; current != -1 && (j < size); j++) {
            if (variables[current] == variable.id) {
                values[current] += value;
                // Sums within 0.001 of zero snap to 0 and the entry is removed, e.g. 0.5 plus
                // -0.4996 leaves 0.0004 and deletes the variable.
                if (values[current] > -0.001f && values[current] < 0.001f) {
                    values[current] = 0;
                }
                if (values[current] == 0.0f) {
                    // Here previous is the node just before current, since every earlier node has
                    // a smaller id.
                    if (current == head) {
                        head = nextIndices[current];
                    } else {
                        nextIndices[previous] = nextIndices[current];
                    }
                    // The slot is freed, as remove() does, so later additions reuse it.
                    variables[current] = -1;
                    if (removeFromDefinition) {
                        variable.removeClient(solver);
                    }
                    if (full) {
                        tail = current;
                    }
                    variable.usageCount--;
                    size--;
                }
                return;
            }
            if (variables[current] < variable.id) {
                previous = current;
            }
            current = nextIndices[current];
        }
        // Slot choice and linking follow the same steps as addVariable.
        int availableIndex = tail + 1;
        if (full) {
            if (variables[tail] != -1) {
                availableIndex = variables.length;
            } else {
                availableIndex = tail;
            }
        }
        if (availableIndex >= variables.length) {
            if (size < variables.length) {
                for (int i = 0; i < variables.length; i++) {
                    if (variables[i] == -1) {
                        availableIndex = i;
                        break;
                    }
                }
            }
        }
        if (availableIndex >= variables.length) {
            availableIndex = variables.length;
            currentSize *= 2;
            full = false;
            tail = availableIndex - 1;
            values = Arrays.copyOf(values, currentSize);
            variables = Arrays.copyOf(variables, currentSize);
            nextIndices = Arrays.copyOf(nextIndices, currentSize);
        }
        variables[availableIndex] = variable.id;
        values[availableIndex] = value;
        if (previous != -1) {
            nextIndices[availableIndex] = nextIndices[previous];
            nextIndices[previous] = availableIndex;
        } else {
            nextIndices[availableIndex] = head;
            head = availableIndex;
        }
        variable.usageCount++;
        variable.addClient(solver);
        size++;
        if (!full) {
            tail++;
        }
        if (tail >= variables.length) {
            full = true;
            tail = variables.length - 1;
        }
    }

    @Override
    public boolean contains(SolverVariable variable) {
        int idx = head;
        if (idx == -1) return false;
        int counts = 0;
        while (idx != -1 && counts < size) {
            if (variables[idx] == variable.id) {
                return true;
            }
            idx = nextIndices[idx];
            counts++;
        }
        return false;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public float addRow(LinearRow row, boolean removeFromDefinition) {
        float value = getValueFor(row.variable);
        remove(row.variable, removeFromDefinition);
        LinearRow.RowVariables vars = row.variables;
        // Count of row's terms; this local shadows the size field.
        int size = vars.getSize();
        for (int i = 0; i < size; i++) {
            SolverVariable variable = vars.getVariable(i);
            addToValue(variable, vars.getValueFor(variable) * value, removeFromDefinition);
        }
        return value;
    }

    @Override
    public SolverVariable getVariable(int index) {
        int idx = head;
        int counts = 0;
        while (idx != -1 && counts < size) {
            if (counts == index) {
                return ((SolverVariable[]) cache.indexedVariables)[variables[idx]];
            }
            idx = nextIndices[idx];
            counts++;
        }
        return null;
    }

    @Override
    public void divideAll(float divisor) {
        int idx = head;
        int counts = 0;
        while (idx != -1 && counts < size) {
            values[idx] /= divisor;
            idx = nextIndices[idx];
            counts++;
        }
    }

    @Override
    public void negate() {
        int idx = head;
        int counts = 0;
        while (idx != -1 && counts < size) {
            values[idx] *= -1;
            idx = nextIndices[idx];
            counts++;
        }
    }

    @Override
    public String toString() {
        String elements = "";
        int idx = head;
        int counts = 0;
        while (idx != -1 && counts < size) {
            elements += " -> ";
            elements += values[idx] + " : ";
            elements += ((SolverVariable[]) cache.indexedVariables)[variables[idx]];
            idx = nextIndices[idx];
            counts++;
        }
        return elements;
    }
}

package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the platform server: one page of a record list; each route puts its fields into the shape its
 * answer has.
 */
public final class Page {

    /** Page number from 1, page size (0 = all), number of records, number of pages. */
    public final int num, size, total, pages;
    public final JsonArray items = new JsonArray();

    private Page(List<JsonObject> all, int num, int size) {
        this.num = Math.max(num, 1);
        this.size = Math.max(size, 0);
        this.total = all.size();
        this.pages = this.size == 0 ? (total == 0 ? 0 : 1) : (total + this.size - 1) / this.size;
        int from = this.size == 0 ? (this.num == 1 ? 0 : total) : (int) Math.min((long) (this.num - 1) * this.size, total);
        int to = this.size == 0 ? total : Math.min(from + this.size, total);
        for (JsonObject record : all.subList(from, to)) {
            items.add(record);
        }
    }

    public static Page of(List<JsonObject> all, int num, int size) {
        return new Page(all, num, size);
    }
}

/*
 * Concrete reply type that carries only the inherited code and message fields.
 */
package c.a.a.g.model;

public class SimpleResponse extends BaseResponse {
}

/*
 * Marker interface with no methods, so implementing it adds no behaviour.
 */
package app.galvaza.pipeffect;

public interface OnFragmentInteractionListener {

}

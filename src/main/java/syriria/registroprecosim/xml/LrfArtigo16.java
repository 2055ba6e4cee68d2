/*
 * Holds the strings artigo16, estimativaTrienal and adequacaoPlano for the export, which writes
 * them as given with no check.
 */
package syriria.registroprecosim.xml;

public class LrfArtigo16 {

    private String artigo16;
    private String estimativaTrienal;
    private String adequacaoPlano;

    public void setArtigo16(String artigo16) {
        this.artigo16 = artigo16;
    }

    public void setEstimativaTrienal(String estimativaTrienal) {
        this.estimativaTrienal = estimativaTrienal;
    }

    public void setAdequacaoPlano(String adequacaoPlano) {
        this.adequacaoPlano = adequacaoPlano;
    }
}

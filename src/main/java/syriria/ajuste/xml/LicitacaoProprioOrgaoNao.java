/*
 * Municipality and entity as two unchecked text values, held by ArrayAjuste as the structured Nao
 * alternative to its plain-text Sim value.
 */
package syriria.ajuste.xml;

public class LicitacaoProprioOrgaoNao {

    private String municipio;
    private String entidade;

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setEntidade(String entidade) {
        this.entidade = entidade;
    }
}

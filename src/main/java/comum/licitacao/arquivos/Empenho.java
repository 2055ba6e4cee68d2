package comum.licitacao.arquivos;

/**
 * Empenho levado da consulta de relações do processo (aba Empenhos) para a consulta dos arquivos
 * enviados: o registro do empenho (ID_REGEMPENHO, que filtra as consultas), o número e o órgão.
 */
public class Empenho {

    /**
     * Fields that are never set keep Java defaults: 0 for idRegEmpenho and idEmpenho, null for
     * idOrgao.
     */
    private int idRegEmpenho;
    private int idEmpenho;
    private String idOrgao;

    public int getIdRegEmpenho() {
        return idRegEmpenho;
    }

    public void setIdRegEmpenho(int idRegEmpenho) {
        this.idRegEmpenho = idRegEmpenho;
    }

    public void setIdEmpenho(int idEmpenho) {
        this.idEmpenho = idEmpenho;
    }

    public void setIdOrgao(String idOrgao) {
        this.idOrgao = idOrgao;
    }
}

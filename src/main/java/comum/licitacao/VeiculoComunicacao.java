/*
 * Plain data holder that pairs the numeric id of a communication vehicle with its description,
 * read and written only through getters and setters.
 */
package comum.licitacao;

/**
 * Veículo de comunicação (LICITACAO_VEICULO_COMUNICACAO) oferecido para a publicação do edital.
 */
public class VeiculoComunicacao {

    private int idVeiculo;
    private String descricaoVeiculo;

    public int getIdVeiculo() {
        return idVeiculo;
    }

    public void setIdVeiculo(int idVeiculo) {
        this.idVeiculo = idVeiculo;
    }

    public String getDescricaoVeiculo() {
        return descricaoVeiculo;
    }

    public void setDescricaoVeiculo(String descricaoVeiculo) {
        this.descricaoVeiculo = descricaoVeiculo;
    }
}

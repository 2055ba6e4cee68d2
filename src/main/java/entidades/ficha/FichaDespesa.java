/*
 * Mutable holder for one expense record and the data the import carries with it: every private
 * field has a plain getter and setter that store and return the value exactly as given, with no
 * checks or conversions. Programa and Projeto are held as object references, so the ficha shares
 * them with whoever set them. Fields never set keep the Java defaults: 0 for id_ficha, ensino,
 * saude and id_exercicio, 0.0 for the two amounts and null for the rest.
 */
package entidades.ficha;

/**
 * Ficha de despesa (CONTABIL_FICHA_DESPESA) lida do exercício de origem na importação do
 * orçamento, com o programa, o projeto e os dados da unidade que a importação recria no exercício
 * de destino. id_despesa é o código da despesa, não o ID_REGDESPESA.
 */
public class FichaDespesa {

    private int id_ficha;
    /**
     * Same object that was passed to setPrograma; changes made to it elsewhere show through here,
     * and it is null until set.
     */
    private Programa programa;
    private Projeto projeto;
    /**
     * Unit code and name are kept as text, as are the parent unit's code and name in the next two
     * fields.
     */
    private String id_unidade;
    private String unidade_nome;
    private String id_unidade_parente;
    private String nome_parente;
    private String campo_atuacao;
    private String legislacao;
    private String id_tribunal;
    /**
     * Text, so the code keeps any leading zeros or separators it was set with.
     */
    private String id_despesa;
    private String id_aplicacao;
    private String id_recurso;
    /**
     * Plain double; no rounding or scale is applied in this class.
     */
    private double vl_orcada;
    private String tipo_ficha;
    private String convenio;
    private String consorcio;
    /**
     * A text value, not a boolean; the amount beside it, vl_cota, is a double.
     */
    private String controlarCota;
    private double vl_cota;
    /**
     * Stored as int; this class gives the values no meaning, and both read 0 until set.
     */
    private int ensino;
    private int saude;
    /**
     * Exercise as an int, reading 0 until set.
     */
    private int id_exercicio;
    private String fonte_recurso_siconfi;
    private String id_subfuncao_siope;
    private String id_subcla_siope;

    public int getId_ficha() {
        return id_ficha;
    }

    public void setId_ficha(int id_ficha) {
        this.id_ficha = id_ficha;
    }

    public Programa getPrograma() {
        return programa;
    }

    public void setPrograma(Programa programa) {
        // Stores the reference without copying it; null is accepted.
        this.programa = programa;
    }

    public Projeto getProjeto() {
        return projeto;
    }

    public void setProjeto(Projeto projeto) {
        this.projeto = projeto;
    }

    public String getId_unidade() {
        return id_unidade;
    }

    public void setId_unidade(String id_unidade) {
        this.id_unidade = id_unidade;
    }

    public String getUnidade_nome() {
        return unidade_nome;
    }

    public void setUnidade_nome(String unidade_nome) {
        this.unidade_nome = unidade_nome;
    }

    public String getId_unidade_parente() {
        return id_unidade_parente;
    }

    public void setId_unidade_parente(String id_unidade_parente) {
        this.id_unidade_parente = id_unidade_parente;
    }

    public String getNome_parente() {
        return nome_parente;
    }

    public void setNome_parente(String nome_parente) {
        this.nome_parente = nome_parente;
    }

    public String getCampo_atuacao() {
        return campo_atuacao;
    }

    public void setCampo_atuacao(String campo_atuacao) {
        this.campo_atuacao = campo_atuacao;
    }

    public String getLegislacao() {
        return legislacao;
    }

    public void setLegislacao(String legislacao) {
        this.legislacao = legislacao;
    }

    public String getId_tribunal() {
        return id_tribunal;
    }

    public void setId_tribunal(String id_tribunal) {
        this.id_tribunal = id_tribunal;
    }

    public String getId_despesa() {
        return id_despesa;
    }

    public void setId_despesa(String id_despesa) {
        // No format check: any text, null or empty included, is stored as given.
        this.id_despesa = id_despesa;
    }

    public String getId_aplicacao() {
        return id_aplicacao;
    }

    public void setId_aplicacao(String id_aplicacao) {
        this.id_aplicacao = id_aplicacao;
    }

    public String getId_recurso() {
        return id_recurso;
    }

    public void setId_recurso(String id_recurso) {
        this.id_recurso = id_recurso;
    }

    public double getVl_orcada() {
        return vl_orcada;
    }

    public void setVl_orcada(double vl_orcada) {
        this.vl_orcada = vl_orcada;
    }

    public String getTipo_ficha() {
        return tipo_ficha;
    }

    public void setTipo_ficha(String tipo_ficha) {
        this.tipo_ficha = tipo_ficha;
    }

    public String getConvenio() {
        return convenio;
    }

    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }

    public String getConsorcio() {
        return consorcio;
    }

    public void setConsorcio(String consorcio) {
        this.consorcio = consorcio;
    }

    public String getControlarCota() {
        return controlarCota;
    }

    public void setControlarCota(String controlarCota) {
        // Any string is accepted; the class does not limit it to a set of values.
        this.controlarCota = controlarCota;
    }

    public double getVl_cota() {
        return vl_cota;
    }

    public void setVl_cota(double vl_cota) {
        this.vl_cota = vl_cota;
    }

    public int getEnsino() {
        return ensino;
    }

    public void setEnsino(int ensino) {
        this.ensino = ensino;
    }

    public int getSaude() {
        return saude;
    }

    public void setSaude(int saude) {
        this.saude = saude;
    }

    public int getId_exercicio() {
        return id_exercicio;
    }

    public void setId_exercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

    public String getFonte_recurso_siconfi() {
        return fonte_recurso_siconfi;
    }

    public void setFonte_recurso_siconfi(String fonte_recurso_siconfi) {
        this.fonte_recurso_siconfi = fonte_recurso_siconfi;
    }

    public String getId_subfuncao_siope() {
        return id_subfuncao_siope;
    }

    public void setId_subfuncao_siope(String id_subfuncao_siope) {
        this.id_subfuncao_siope = id_subfuncao_siope;
    }

    public String getId_subcla_siope() {
        return id_subcla_siope;
    }

    public void setId_subcla_siope(String id_subcla_siope) {
        this.id_subcla_siope = id_subcla_siope;
    }
}
